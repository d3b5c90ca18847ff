/*
 * Orders import result messages by error count, largest first, for use with List.sort or
 * Collections.sort.
 */
package cn.com.torvevio.cp.common.web.vo;

import java.util.Comparator;

public class ImportResultMsgDescSort implements Comparator<ImportResultMsgVo> {
    @Override
    public int compare(ImportResultMsgVo o1, ImportResultMsgVo o2) {
        int order1 = o1.getErroCount();
        int order2 = o2.getErroCount();
        // The result is reversed, so counts 2 and 5 give 1 and the 5 sorts first.
        if (order1 < order2) {
            return 1;
        } else if (order1 == order2) {
        	return 0;
        } else {
        	return -1;
        }
    }
}
