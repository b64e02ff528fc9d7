package com.valdatia.mobile.error;

/**
 * A generic application exception.
 * 
 *
 */
public final class AppException extends Exception {

}
