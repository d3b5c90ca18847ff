/*
 * Orders menus by ascending order value, treating a null order as 0.
 */
package cn.com.torvevio.cp.common.web.menuslistener;

import java.util.Comparator;

/**
 * 类MenusOrder.java的实现描述：Menus菜单顺序定义
 *
 */
public class MenusOrder implements Comparator<Menus> {

  @Override
  public int compare(Menus o1, Menus o2) {
    // Explicit comparison avoids subtraction, so extreme order values cannot overflow into the
    // wrong sign.
    int o1Order = o1.getOrder() == null ? 0 : o1.getOrder();
    int o2Order = o2.getOrder() == null ? 0 : o2.getOrder();
    if (o1Order > o2Order) {
      return 1;
    }
    else if (o1Order == o2Order) {
      return 0;
    } else {
      return -1;
    }
  }

}
