/*
 * Lowercases a file or zip entry name and hands it to a subclass's matchesLowerCase test.
 */
package com.tormelin.changdulib.parser.chm;

import java.io.File;
import java.io.FileFilter;
import java.util.zip.ZipEntry;

public abstract class NameFilter implements FileFilter {
   public abstract boolean matchesLowerCase(String name);

   public boolean matchesFileName(String name) {
      return this.matchesLowerCase(name.toLowerCase());
   }

   public boolean matchesLowerName(String name) {
      return this.matchesLowerCase(name.toLowerCase());
   }

   @Override
   public boolean accept(File file) {
      boolean result;
      // Only existing regular files pass; null and directories fail before the name is tested.
      if(file != null && file.isFile() && this.matchesFileName(file.getName())) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public boolean acceptEntry(ZipEntry entry) {
      boolean result;
      // The full entry name, including any directory part, is tested, and directory entries are
      // not excluded.
      if(entry != null && this.matchesFileName(entry.getName())) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }
}
