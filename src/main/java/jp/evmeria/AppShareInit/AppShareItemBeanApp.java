/*
 * Holds one promotion entry. Its values come from the server JSON in AppShareCommunications, and
 * its image is set later by the download task or, for the debug self entry, from the app icon. The
 * dialog reads these values when it builds each cell. Category 0 entries get a premium overlay.
 * Category 3 entries are never downloaded or opened in the store.
 */
package jp.evmeria.AppShareInit;

import android.graphics.Bitmap;

/*****************************************************************
[AppShareItemBeanApp]
アプリの宣伝情報一件分を格納するクラスです。
******************************************************************/

public class AppShareItemBeanApp {
    
    private int _Category = 0;
    
    private int _ID = 0;
    
    private String _Project = "";
    
    private String _Title = "";
    
    /**
     * Stays null until an image is downloaded or decoded.
     */
    private Bitmap _Image = null;
    
    public AppShareItemBeanApp() {
    }
    
    public void setCategory(int Category){
        this._Category = Category;
    }
    public int getCategory() {
        return _Category;
    }
    
    public void setID(int ID){
        this._ID = ID;
    }
    public int getID() {
        return _ID;
    }
    
    public void setProject(String Project){
        this._Project = Project;
    }
    public String getProject() {
        return _Project;
    }
    
    public void setTitle(String Title){
        this._Title = Title;
    }
    public String getTitle() {
        return _Title;
    }
    
    public void setImage(Bitmap Image){
        this._Image = Image;
    }
    public Bitmap getImage() {
        return _Image;
    }
}
