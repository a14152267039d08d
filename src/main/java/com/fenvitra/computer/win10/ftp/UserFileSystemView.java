/*
 * Ties the home-directory file view to one FTP user: each path it wraps becomes a UserFtpFile
 * carrying that user, which supplies the owner and group names.
 */
package com.fenvitra.computer.win10.ftp;

import java.io.File;

import org.apache.ftpserver.ftplet.FileSystemView;
import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.User;

public class UserFileSystemView extends FileSystemBase<UserFtpFile, FtpFile> implements FileSystemView {

  private final User user;

  public UserFileSystemView(final File homeDir, final User user) {
    super(homeDir);
    this.user = user;
  }

  @Override
  protected UserFtpFile createFile(final File file) {
    return new UserFtpFile(file, user);
  }
}
