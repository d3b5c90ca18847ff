/*
 * Sorts permissions by ascending order, counting a null order as 0; e.g. orders 2, null, -1 sort
 * to -1, null, 2.
 */
package cn.com.torvevio.cp.common.web.menuslistener;

import java.util.Comparator;

/**
 * 排序值权限
 */
public class PermissionsOrder implements Comparator<Permissions>  {
	
    @Override  
    public int compare(Permissions o1, Permissions o2) {  
    	int order1 = o1.getOrder() == null ? 0 : o1.getOrder(); // 如果order1 为 null 赋值为0
    	int order2 = o2.getOrder() == null ? 0 : o2.getOrder(); 
        if (order1 > order2){  
            return 1; // 交换位置  
        }else if(order1 == order2){  
            return 0; // 位置不变  
        }  
        return -1;  
    }

}
