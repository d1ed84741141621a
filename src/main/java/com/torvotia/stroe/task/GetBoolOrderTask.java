/*
 * Calls AccountDao.getBoolOrder with a phone number and an order ID and returns the Response,
 * which is also kept in the inherited response field.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class GetBoolOrderTask extends BaseTask {

    public AccountSharePrefernce accountSharePrefernce;

    public GetBoolOrderTask(Context mcontext, OsnHandler mhandler) {
        this.context = mcontext;
        this.handler = mhandler;
        accountSharePrefernce = new AccountSharePrefernce(mcontext);
    }

    @Override
    protected Response doInBackground(String... strings) {
        super.doInBackground(strings);
        // Both positions must be filled, or a shorter array throws ArrayIndexOutOfBoundsException.
        // No password is read here.
        String mobile = strings[0];//手机号码
        String reqID = strings[1]; //订购编号
        AccountDao accountDao = new AccountDao(context);
        response= accountDao.getBoolOrder(mobile, reqID);
        return response;
    }

    @Override
    protected void onPostExecute(Response result) {
        super.onPostExecute(result);

    }
}
