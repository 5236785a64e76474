// Stand-in for RxPermissions' Permission, written from this app's calls: the outcome of one
// runtime permission (name and whether it is granted).
package com.tbruyelle.rxpermissions;

public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
