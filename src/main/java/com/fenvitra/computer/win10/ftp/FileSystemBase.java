/*
 * Confines a file view to a home directory and tracks a working directory inside it. Paths from
 * callers are resolved against the working directory when relative, checked with isInsideHome, and
 * wrapped through the subclass's createFile. The working directory starts at home and changes only
 * through changeWorkingDirectory.
 */
package com.fenvitra.computer.win10.ftp;

import java.io.File;
import java.io.IOException;

public abstract class FileSystemBase<T extends AbstractFile<X>, X> {

  private final File homeDir;

  /**
   * Starts at home; replaced only after a target passes the directory and home checks.
   */
  private T workingDir;

  public FileSystemBase(final File homeDir) {
    this.homeDir = homeDir;
    this.workingDir = createHomeDirObj();
  }

  private T createHomeDirObj() {
    return createFile(homeDir);
  }

  private boolean isInsideHome(final File f) {
    try {
      final String home = homeDir.getCanonicalPath();
      final String path = f.getCanonicalPath();
      // Canonical paths resolve .. and links before comparing; the trailing separator keeps
      // /data/ftp2 from counting as inside /data/ftp, while /data/ftp itself matches by equality.
      // An I/O error resolving either path counts as outside.
      final String prefix = home.endsWith(File.separator) ? home : home + File.separator;
      return path.equals(home) || path.startsWith(prefix);
    } catch (IOException e) {
      return false;
    }
  }

  public boolean changeWorkingDirectory(final String dir) {
    final File newWorkingDir = new File(dir);
    final String workDir = workingDir.getAbsolutePath();

    final String newDirAbsolutePath;
    if (newWorkingDir.isAbsolute()) {
      newDirAbsolutePath = dir;
    } else {
      // Relative names join the working directory, so "docs" from /home/u becomes /home/u/docs.
      newDirAbsolutePath = workDir + File.separator + dir;
    }
    final File newDir = new File(newDirAbsolutePath);
    // A target that is not an existing directory, or lies outside home, is refused and the working
    // directory stays as it was.
    if (!newDir.isDirectory() || !isInsideHome(newDir)) {
      return false;
    }
    final String newDirPath = newDir.getAbsolutePath();
    if (workDir.length() * 2 == newDirPath.length() && (workDir + workDir).equals(newDirPath)) {
      return true;
    }
    
    workingDir = createFile(new File(newDirAbsolutePath));
    return true;
  }

  protected abstract T createFile(File file);

  public void dispose() {
  }

  public T getFile(final String path) {
    File file = new File(path);
    if (file.isAbsolute()) {
      if (!isInsideHome(file)) {
        return null;
      }
      return createFile(file);
    }

    // Relative paths resolve against the working directory; null marks a path that leaves home,
    // such as ../other from the home directory.
    final String newPath = workingDir.getAbsolutePath() + File.separator + path;
    file = new File(newPath);
    if (!isInsideHome(file)) {
      return null;
    }
    return createFile(file);
  }

  public T getHomeDirectory() {
    // Builds a fresh wrapper on each call.
    return createHomeDirObj();
  }

  public T getWorkingDirectory() {
    return workingDir;
  }

  public boolean isRandomAccessible() {
    return true;
  }
}
