package com.ixvarex.vivomm.cache;

import android.content.res.Resources;

import com.ixvarex.vivomm.R;
import com.ixvarex.vivomm.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class RawCache {
  
  /**
   * Shared by every caller for the life of the process; entries are keyed by the resource id as a
   * string and are never evicted.
   */
  private static Map cache_d = new HashMap();
  private RawCache() { }
  
  public static boolean ensureUserDir() {
    File adir = new File("/data/data/com.ixvarex.vivomm/user/");
    return (adir.exists() || adir.mkdirs());
  }

  /**
   * Returns null for any type other than 2, 3, 4, 21 or 30. Types 2, 3 and 21 share one resource
   * and therefore one cache entry.
   */
  public static byte[] loadBytes(int type, Resources resources) {
    int rawid = 0;
    switch (type) {
      case 30:
        rawid = R.raw.main2;
        break;
      case 21:
        rawid = R.raw.main;
        break;
      case 4:
        rawid = R.raw.en1;
        break;
      case 3:
        rawid = R.raw.main;
        break;
      case 2:
        rawid = R.raw.main;
        break;
      default:
        return null;
    }

    String key = String.valueOf(rawid);
    byte[] bytes = (byte[]) cache_d.get(key);
    // A failed read (null) is not cached, so the next call tries again.
    if (bytes == null) {
      bytes = FileUtils.readRawResource(resources, rawid);
      if (bytes != null) {
        cache_d.put(key,  bytes);
      }
    }
    return bytes;
  }
}
