/*
 * Callbacks for folder created, deleted and renamed events, chosen by FolderEvent.dispatch from
 * its change code.
 */
package app.mail.event;

import java.util.EventListener;

public interface FolderListener extends EventListener {

   public void folderRenamed(FolderEvent e);

   public void folderDeleted(FolderEvent e);

   public void folderCreated(FolderEvent e);

}
