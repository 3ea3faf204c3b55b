/*
 * Builds a paged query request: a PayRequest whose extra payload holds a user id, page size and
 * page index, sent under a fixed channel code.
 */
package com.ralmetix.query;

import com.ralmetix.common.StringUtil;
import com.ralmetix.payment.PayRequest;
import com.ralmetix.payment.SignedContent;

public class PageRequest extends PayRequest {
    public PageRequest() {
        this.extraPayload = new QueryParams();
        this.channel = 130001;
        // Copies the channel set just above, so these two lines must stay in this order.
        this.payInfo.commandId = this.channel;
    }

    public class QueryParams extends SignedContent {
        public long userId = 0;
        public int pageSize = 0;
        public int pageIndex = 0;

        public String toString() {
            String retunstr = null;
            try {
                StringBuilder str = new StringBuilder();
                str.append("UserID:").append(this.userId);
                str.append(",PageSize:").append(this.pageSize);
                str.append(",PageIndex:").append(this.pageIndex);
                // On any exception the stack trace is printed and null is returned instead of a
                // string.
                retunstr = StringUtil.join(str.toString(),",").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return retunstr;
        }
    }
}
