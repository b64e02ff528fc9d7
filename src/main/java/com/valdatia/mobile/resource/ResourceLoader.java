package com.valdatia.mobile.resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads images, configurations, and other data packaged with the
 * application.
 */
public final class ResourceLoader 
{   
    
    /**
     * Used for getResourceAsStream, with paths made absolute so they resolve from the package
     * root.
     */
    private static final Class loaderClass = new ResourceLoader().getClass();
    
    /**
     * Load the file in as a byte array.
     * 
     * @param resource The path to the resource within the compressed
     * package
     * @return byte[], or null if the resource is missing or unreadable
     */
    public static byte[] readResource(String resource) {
        
        try {
            byte[] result = null;
            final String path = 
                ResourceLoader.toAbsolutePath(resource);
            InputStream in = null;
            ByteArrayOutputStream out; 
            // A missing resource leaves the result null instead of throwing.
            if ((in = loaderClass.getResourceAsStream(path)) == null) {
                ; // resource not found
            } else {
                out = new ByteArrayOutputStream();
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                final byte[] buffer = new byte[1024];
                int bytesRead; 
                while ((bytesRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
                result = out.toByteArray();
            }
            return result;
        } catch (IOException e) {
            // A read failure is reported the same way as a missing resource.
            return null;
        }
    }
    
    public static Image loadImage(String resource) {
        Image image = null;
        final String path = ResourceLoader.toAbsolutePath(resource);
        try {
           // On IOException the image stays null, so callers must accept a null image.
           image = Image.createImage(path);
        } catch (IOException e) {
            
        }
        
        return image;
    }
    
    private static String toAbsolutePath(String resource) {
        String path = null;
        // The resource must be non-empty, since charAt(0) throws otherwise. "app.properties"
        // becomes "/app.properties".
        if (resource.charAt(0) != '/') {
            path = "/" + resource; 
        } else { 
            path = resource;
        }
        return path;
    }
}
