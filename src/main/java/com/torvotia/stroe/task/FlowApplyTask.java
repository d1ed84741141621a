/*
 * Runs FlowDao.flowapplyfor with a phone number, password and fdmobile taken from the task
 * arguments, and returns that call's Response after saving it in the inherited response field.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.FlowDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class FlowApplyTask extends BaseTask {

    public AccountSharePrefernce accountSharePrefernce;

    /**
     * Fills the inherited context and handler, then builds an AccountSharePrefernce from the same
     * context; doInBackground reads context when it creates the FlowDao.
     */
    public FlowApplyTask(Context mcontext, OsnHandler mhandler) {
        this.context = mcontext;
        this.handler = mhandler;
        accountSharePrefernce = new AccountSharePrefernce(mcontext);
    }

    @Override
    protected Response doInBackground(String... strings) {
        super.doInBackground(strings);
        String phonenum= strings[0];
        String password= strings[1];
        String fdmobile= strings[2];

        FlowDao flowDao = new FlowDao(context);
        response = flowDao.flowapplyfor(phonenum, password,fdmobile);
        return response;
    }

    @Override
    protected void onPostExecute(Response result) {
        super.onPostExecute(result);

    }
}
