/*
 * Lets Liquibase load files bundled in a named WebObjects framework by asking the current
 * ERXApplication's resource manager for their URLs. getAll looks up one path and wraps the URL it
 * finds in a read-only WOResource, and search builds on getAll. WOResource reads through the URI's
 * URL stream and resolves relative paths against that URI.
 */
package it.belmedor.utilities;

import er.extensions.appserver.ERXApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import liquibase.resource.AbstractResource;
import liquibase.resource.OpenOptions;
import liquibase.resource.Resource;
import liquibase.resource.ResourceAccessor;

public class WOResourceAccessor implements ResourceAccessor {

    private final String frameworkName;

    public WOResourceAccessor(String frameworkName) {
        this.frameworkName = frameworkName;
    }

    @Override
    public List<Resource> getAll(String path) throws IOException {
        List<Resource> resources = new ArrayList<>();
        // A null URL means the resource manager has no such path in this framework, so nothing is
        // added.
        URL resourceURL = ERXApplication.erxApplication().resourceManager()
                .pathURLForResourceNamed(path, frameworkName, null);
        
        if (resourceURL != null) {
            try {
                resources.add(new WOResource(path, resourceURL.toURI()));
            } catch (Exception e) {
                throw new IOException("Impossibile convertire l'URL della risorsa in URI: " + resourceURL, e);
            }
        }
        // Returns null instead of an empty list when nothing was found; otherwise the list holds
        // exactly one resource.
        return resources.isEmpty() ? null : resources;
    }

    @Override
    public List<Resource> search(String path, boolean recursive) throws IOException {
        List<Resource> resource = getAll(path);
        // Converts getAll's null into an empty list, so callers of search never get null.
        return resource == null ? Collections.emptyList() : resource;
    }

    @Override
    public List<String> describeLocations() {
        return List.of("ERXResourceManager.sharedResourceManager()");
    }

    @Override
    public void close() throws Exception {
        // Nessuna risorsa da chiudere
    }
    
    static class WOResource extends AbstractResource {
        private final URI uri;

        public WOResource(String path, URI uri) {
            super(path, uri);
            this.uri = uri;
        }

        @Override
        public InputStream openInputStream() throws IOException {
            // The uri can be null here when resolve or resolveSibling failed to build one.
            if (uri == null) {
                throw new IOException("Impossibile leggere la risorsa: " + getPath());
            }
            return uri.toURL().openStream();
        }
        
        @Override
        public boolean isWritable() {
            return false;
        }
        
        @Override
        public boolean exists() {
            // Only checks that a URI was built; it does not test whether the target is reachable.
            return uri != null; // Se l'URI non è nullo, la risorsa esiste
        }
        
        @Override
        public Resource resolve(String other) {
            // The added slash makes the URI act as a directory, so base .../sql with "a.xml" gives
            // .../sql/a.xml. resolveSibling omits it, so the last segment is replaced: .../a.xml.
            return new WOResource(resolvePath(other), resolveURI(uri + "/", other));
        }
        
        @Override
        public Resource resolveSibling(String other) {
            return new WOResource(resolveSiblingPath(other), resolveURI(String.valueOf(uri), other));
        }
        
        private static URI resolveURI(String base, String relative) {
            try {
                // Any failure yields null, which exists() then reports as false.
                return new URL(new URL(base), relative).toURI();
            } catch (Exception e) {
                return null;
            }
        }
        
        @Override
        public OutputStream openOutputStream(OpenOptions openOptions) throws IOException {
            // Throws UnsupportedOperationException rather than IOException, matching isWritable
            // returning false.
            throw new UnsupportedOperationException("WOResource non è scrivibile");
        }
    }
}
