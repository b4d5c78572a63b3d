/*
 * Callback that receives a folder's path and display name when that folder is to be opened.
 */
package app.callback;

public interface FolderSelectionListener
{
    void openFolder(String folderPath, String folderName);
}
