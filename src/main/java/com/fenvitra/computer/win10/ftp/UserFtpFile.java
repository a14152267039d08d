/*
 * Adapts a local file to the FTP server's FtpFile interface for one user. Children created while
 * listing carry the same user, owner and group both report that user's name, and no physical file
 * object is exposed.
 */
package com.fenvitra.computer.win10.ftp;

import java.io.File;

import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.User;

public class UserFtpFile extends AbstractFile<FtpFile> implements FtpFile {

  private final User user;

  public UserFtpFile(final File file, final User user) {
    super(file);
    this.user = user;
  }

  @Override
  protected FtpFile createFile(final File file) {
    return new UserFtpFile(file, user);
  }

  @Override
  public String getGroupName() {
    return user.getName();
  }

  @Override
  public String getOwnerName() {
    return user.getName();
  }

  @Override
  public Object getPhysicalFile() {
    return null;
  }

  /**
   * Get FTP user object for this file/directory.
   */
  public User getUser() {
    return user;
  }

  @Override
  public boolean move(FtpFile destination) {
    // The destination is cast to AbstractFile, so it has to be one of this package's file types,
    // such as those UserFileSystemView creates.
    return super.move((AbstractFile) destination);
  }
}
