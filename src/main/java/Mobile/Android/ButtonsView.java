package Mobile.Android;

/**
 * A menu or item-button view: the food-service menus and the retail button keypads. The main
 * activity keeps one as its menus view, and a tab holding one opens the options menu on a long
 * press.
 */
public interface ButtonsView extends AccuPOSModule
{
    public String getType();
    public void show();
    public void hide();
    public void hide(boolean force);
    public void bringToFront();
    public void showPage(String pageName, String keysetName);
    public void refreshCurrentPage();
    public void showCurrentOrderTotal();
    public void updateButtonImage(int buttonId, double price);
}
