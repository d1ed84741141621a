/*
 * Calls AccountDao.getOrderFlow with four positional arguments (the ordering user's phone number,
 * password, order time and order ID) and returns the Response, also storing it in the inherited
 * response field.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class GetOrderFlowTask extends BaseTask {

    public AccountSharePrefernce accountSharePrefernce;

    public GetOrderFlowTask(Context mcontext, OsnHandler mhandler) {
        this.context = mcontext;
        this.handler = mhandler;
        accountSharePrefernce = new AccountSharePrefernce(mcontext);
    }

    @Override
    protected Response doInBackground(String... strings) {
        super.doInBackground(strings);
        // All four arguments are required, in this order, or indexing throws.
        String mobile = strings[0];//订购用户手机号码
        String password = strings[1];//订购用户密码
        // The order time is passed as a string without parsing, so its format is whatever the
        // caller supplies.
        String reqTime = strings[2];//订购时间
        String reqID = strings[3]; //订购编号
        AccountDao accountDao = new AccountDao(context);
        response= accountDao.getOrderFlow(mobile, password, reqTime, reqID);
        return response;
    }

    @Override
    protected void onPostExecute(Response result) {
        super.onPostExecute(result);

    }
}
