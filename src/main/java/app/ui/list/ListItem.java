/*
 * A plain holder for one row: a display name and an optional link, both "" by default.
 */
package app.ui.list;

public class ListItem {
    public String name = "", link = "";
}
