/*
 * Maps fixed menu positions 0 to 5 to named fragment identifiers.
 */
package nl.prirotor.android.tv.menu;

/**
 * List More Menu Item with position from Menu Component
 */
public enum MenuItemEnum {
    HOME_FRAGMENT(0, "HOME_FRAGMENT"),
    LIVETV_FRAGMENT(1,"LIVETV_FRAGMENT"),
    TVGRID_FRAGMENT(2, "TVGRID_FRAGMENT"),
    ONDEMAND_FRAGMENT(3,"ONDEMAND_FRAGMENT"),
    NEWS_FRAGMENT(4,"NEWS_FRAGMENT"),
    ONTDEK_FRAGMENT(5,"ONTDEK_FRAGMENT");

    private int position;
    private String selectedFragment;

    private MenuItemEnum(int position,String selectedFragment) {
        this.position = position;
        this.selectedFragment = selectedFragment;
    }

    public int getPosition() {
        return position;
    }

    public String getselectedFragment() {
        return selectedFragment;
    }
    /**
     * Linear scan of the constants; any position outside 0 to 5 returns null.
     */
    public static MenuItemEnum getEnum(int position){
        for(MenuItemEnum mie:MenuItemEnum.values()){
            if(position==mie.getPosition()){
                return mie;
            }
        }
        return null;
    }
}
