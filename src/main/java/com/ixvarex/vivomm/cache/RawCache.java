/*
 * Maps a numeric type to a raw resource and keeps each resource's bytes in a static map shared by
 * all callers, so a resource is read only until one read succeeds. It also creates a user
 * directory on demand.
 */
package com.ixvarex.vivomm.cache;

import android.content.res.Resources;

import com.ixvarex.vivomm.R;
import com.ixvarex.vivomm.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class RawCache {
  
  private static Map cache = new HashMap();
  private RawCache() { }
  
  public static boolean ensureUserDir() {
    File userDir = new File("/data/data/com.ixvarex.vivomm/user/");
    return (userDir.exists() || userDir.mkdirs());
  }

  public static byte[] loadBytes(int type, Resources resources) {
    int rawId = 0;
    // Types 2, 3 and 21 share one resource; any unlisted type returns null without touching the
    // cache.
    switch (type) {
      case 30:
        rawId = R.raw.main2;
        break;
      case 21:
        rawId = R.raw.main;
        break;
      case 4:
        rawId = R.raw.en1;
        break;
      case 3:
        rawId = R.raw.main;
        break;
      case 2:
        rawId = R.raw.main;
        break;
      default:
        return null;
    }

    // Keyed by resource id, so types that share a resource also share one cache entry.
    String key = String.valueOf(rawId);
    byte[] bytes = (byte[]) cache.get(key);
    if (bytes == null) {
      bytes = FileUtils.readRawResource(resources, rawId);
      // A null read is not stored, so a later call tries the read again.
      if (bytes != null) {
        cache.put(key,  bytes);
      }
    }
    return bytes;
  }
}
