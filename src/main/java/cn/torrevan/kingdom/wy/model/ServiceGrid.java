/*
 * Describes one entry of a service grid: a drawable resource id, a string resource id and a type
 * code, plus item sizes that callers may set later. When the class loads, the static block builds
 * eight shared entries with type codes 1 to 8 and appends them to the public list fix in that
 * order, so list position i holds the entry with type i + 1. Those eight objects are shared, so
 * calling a setter on an entry taken from fix changes it for every reader of the list.
 */
package cn.torrevan.kingdom.wy.model;

import cn.torrevan.kingdom.wy.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceGrid {
    /**
     * These eight package-private references are assigned only by the static block below and point
     * at the same objects that fix holds.
     */
    static ServiceGrid airFixed,entranceguard,light,circuit,network,doorandwindow,carpet,others;
    /**
     * Filled once when the class loads; any add or remove made by a caller changes the list for
     * all other readers.
     */
    public static List<ServiceGrid> fix = new ArrayList<ServiceGrid>();
    private int icon;
    /**
     * Holds a string resource id, not the text itself.
     */
    private int name;
    private int type;

    /**
     * All three stay 0 until their setters are called; nothing in this class reads them.
     */
    private int iconSize,textSize,itemheight;

    static{
        // Type codes run from 1 to 8 in the order the entries are added.
        airFixed     = new ServiceGrid(R.drawable.icon_air_conditioner  ,R.string.service_fixed_air       ,1);
        fix.add(airFixed);
        entranceguard= new ServiceGrid(R.drawable.icon_entranceguard    ,R.string.service_fixed_entranceguard       ,2);
        fix.add(entranceguard);
        light        = new ServiceGrid(R.drawable.icon_light            ,R.string.service_fixed_light       ,3);
        fix.add(light);
        circuit      = new ServiceGrid(R.drawable.icon_circuit          ,R.string.service_fixed_circuit       ,4);
        fix.add(circuit);
        network  = new ServiceGrid(R.drawable.icon_network              ,R.string.service_fixed_network       ,5);
        fix.add(network);
        doorandwindow= new ServiceGrid(R.drawable.icon_doorandwindow    ,R.string.service_fixed_doorandwindow       ,6);
        fix.add(doorandwindow);
        carpet       = new ServiceGrid(R.drawable.icon_carpet           ,R.string.service_fixed_carpet       ,7);
        fix.add(carpet);
        others       = new ServiceGrid(R.drawable.icon_others           ,R.string.service_fixed_others       ,8);
        fix.add(others);
    }

    public ServiceGrid(int icon, int name, int type) {
        this.icon = icon;
        this.name = name;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public int getIconSize() {
        return iconSize;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getItemheight() {
        return itemheight;
    }

    public void setItemheight(int itemheight) {
        this.itemheight = itemheight;
    }
}
