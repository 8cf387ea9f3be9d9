package com.galmeto.meshow.main.accountbind;

/**
 * One row of the account binding list: the platform type, whether it is bound, its name and the
 * icons for both states. Two items are equal when their type is (the list is searched by type).
 */
public class AccountBindItem {

    public int type;
    public boolean bound;
    public String name;
    public int boundIcon;
    public int unboundIcon;

    public AccountBindItem(int type) {
        this.type = type;
    }

    public AccountBindItem(int type, boolean bound, String name, int boundIcon, int unboundIcon) {
        this.type = type;
        this.bound = bound;
        this.name = name;
        this.boundIcon = boundIcon;
        this.unboundIcon = unboundIcon;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AccountBindItem && ((AccountBindItem) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
