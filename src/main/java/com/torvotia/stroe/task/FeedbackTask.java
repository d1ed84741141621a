/*
 * Passes a phone number, password and feedback text to AccountDao.feedback, then stores the
 * returned Response in the inherited response field and returns it. onPostExecute only defers to
 * BaseTask.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class FeedbackTask extends BaseTask {

    public AccountSharePrefernce accountSharePrefernce;

    public FeedbackTask(Context mcontext, OsnHandler mhandler) {
        this.context = mcontext;
        this.handler = mhandler;
        accountSharePrefernce = new AccountSharePrefernce(mcontext);
    }

    @Override
    protected Response doInBackground(String... strings) {
        super.doInBackground(strings);
        // Expects at least three arguments in this order; a shorter array throws
        // ArrayIndexOutOfBoundsException before any DAO is built.
        String phonenum= strings[0];
        String password= strings[1];
        String feedback=strings[2];


        AccountDao accountDao = new AccountDao(context);
        response = accountDao.feedback(phonenum, password,feedback);
        return response;
    }

    @Override
    protected void onPostExecute(Response result) {
        super.onPostExecute(result);

    }
}
