/*
 * Wraps a java.io.File and exposes what an FTP server needs: offset-based streams, metadata
 * queries, listing, creation, deletion and rename. Subclasses supply createFile, which listFiles
 * uses to wrap each child in the subclass's own type T, so a listing stays in the same wrapper
 * family. Both streams are buffered with BUFFER_SIZE.
 */
package com.fenvitra.computer.win10.ftp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFile<T> {

  /**
   * 1024 * 1024 = 1,048,576 bytes.
   */
  public static final int BUFFER_SIZE = 1024 * 1024;

  protected final File file;

  public AbstractFile(final File file) {
    this.file = file;
  }

  protected abstract T createFile(final File file);

  public InputStream createInputStream(long offset) throws IOException {
    final FileInputStream fis = new FileInputStream(file);
    // Moves the read position so a resumed download starts at the given offset.
    fis.skip(offset);
    return new BufferedInputStream(fis, BUFFER_SIZE);
  }

  public OutputStream createOutputStream(long offset) throws IOException {
    final File parent = file.getParentFile();
    // Missing parent directories are created first so an upload into a new path can open the file.
    if (!parent.exists()) {
      parent.mkdirs();
    }

    OutputStream out;
    // Offset 0 truncates and rewrites; an offset equal to the current length appends; any other
    // offset, e.g. 40 in a 100-byte file, overwrites in place from byte 40 and keeps bytes beyond
    // what is written.
    if (offset == 0) {
      out = new FileOutputStream(file);
    } else if (offset == file.length()) {
      out = new FileOutputStream(file, true);
    } else {
      final RandomAccessFile raf = new RandomAccessFile(file, "rw");
      raf.seek(offset);
      // Minimal stream over the RandomAccessFile: each byte goes straight to it, and close
      // releases it.
      out = new OutputStream() {

        @Override
        public void close() throws IOException {
          raf.close();
        }

        @Override
        public void write(int b) throws IOException {
          raf.write(b);
        }
      };
    }
    return new BufferedOutputStream(out, BUFFER_SIZE);
  }

  public boolean delete() {
    return file.delete();
  }

  public boolean doesExist() {
    return file.exists();
  }

  public String getAbsolutePath() {
    return file.getAbsolutePath();
  }

  public File getFile() {
    return file;
  }

  public long getLastModified() {
    return file.lastModified();
  }

  public int getLinkCount() {
    return 0;
  }

  public String getName() {
    return file.getName();
  }

  public long getSize() {
    return file.length();
  }

  public boolean isDirectory() {
    return file.isDirectory();
  }

  public boolean isFile() {
    return file.isFile();
  }

  public boolean isHidden() {
    return file.isHidden();
  }

  public boolean isReadable() {
    return file.canRead();
  }

  public boolean isRemovable() {
    // Reported from the file's own write permission.
    return file.canWrite();
  }

  public boolean isWritable() {
    if (file.exists()) {
      return file.canWrite();
    }
    // A file that does not exist yet is writable if its nearest existing ancestor is: for
    // /a/b/c.txt with only /a present, the answer is /a's canWrite; with no existing ancestor,
    // false.
    File parent = file;
    while (true) {
      parent = parent.getParentFile();
      if (parent == null) {
        return false;
      }
      if (parent.exists()) {
        return parent.canWrite();
      }
    }
  }

  public List<T> listFiles() {
    final File[] files = file.listFiles();
    // File.listFiles gives null when this is not a directory or cannot be read; that becomes an
    // empty list rather than null.
    if (files != null) {
      final List<T> childList = new ArrayList<T>(files.length);
      int len = files.length;
      for (int i = 0; i < len; ++i) {
        childList.add(createFile(files[i]));
      }
      return childList;
    } else {
      return new ArrayList<T>(0);
    }
  }

  public boolean mkdir() {
    return file.mkdir();
  }

  public boolean move(final AbstractFile<T> dest) {
    // Renames to the destination's absolute path; false if the rename fails.
    return file.renameTo(new File(dest.getAbsolutePath()));
  }

  public boolean setLastModified(final long timestamp) {
    return file.setLastModified(timestamp);
  }
}
