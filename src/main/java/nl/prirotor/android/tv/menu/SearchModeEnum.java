/*
 * Name lookup ignores case and returns VOD for any other name, including null.
 */
package nl.prirotor.android.tv.menu;

public enum SearchModeEnum {
    TVGUIDE, VOD;

    public static SearchModeEnum getSearchModeByComponentName(String componentName){
        if(TVGUIDE.name().equalsIgnoreCase(componentName))
            return TVGUIDE;
        if(VOD.name().equalsIgnoreCase(componentName))
            return VOD;
        return VOD;
    }

}
