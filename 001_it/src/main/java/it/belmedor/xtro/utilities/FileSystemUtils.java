package it.belmedor.xtro.utilities;

import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FileSystemUtils {

  private FileSystemUtils() {}

  private static final FileSystemUtils instance = new FileSystemUtils();

  public static FileSystemUtils getInstance() {
    return instance;
  }

  /**
   * Mounted jar filesystems, keyed by the jar part of the URL path. Each jar is mounted once and
   * kept open, because calling newFileSystem again on the same jar URI throws.
   */
  Map<String, FileSystem> fsMap = new HashMap<>();

  /**
   * Returns null for a null URL and for any failure, including a path with no "!" separator.
   */
  public Path pathForResource(URL resourceUrl) {
    if (resourceUrl == null) return null;
    try {
      // we get a jar file: prefix and an exclamation mark to separate the filesystem
      String[] parts = resourceUrl.getPath().split("!");
      String jarPath = parts[0];
      String resPath = parts[1];
      // hopefully we already mounted it
      FileSystem jarFS = fsMap.get(jarPath);
      if (jarFS == null) {
        // if not, mount it
        jarFS = FileSystems.newFileSystem(URI.create("jar:" + jarPath), Collections.emptyMap());
        // and remember it
        fsMap.put(jarPath, jarFS);
      }
      return jarFS.getPath(resPath);
    } catch (Exception e) {
      return null;
    }
  }
}
