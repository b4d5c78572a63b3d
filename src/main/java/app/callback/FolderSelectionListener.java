package app.callback;

public interface FolderSelectionListener
{
    void onPair(String folderName, String folderPath);
}
