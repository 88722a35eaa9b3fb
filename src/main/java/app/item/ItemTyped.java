/*
 * Contract for items that report an integer view type through getItemType.
 */
package app.item;

public interface ItemTyped {

  int getItemType();
}
