/*
 * Calls AccountDao.getPlayAct with no arguments and returns its Response, also keeping it in the
 * inherited response field.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class GetPlayActTask extends BaseTask {
    public AccountSharePrefernce accountSharePrefernce;

    public GetPlayActTask(Context mcontext, OsnHandler mhandler) {
        this.context = mcontext;
        this.handler = mhandler;
        accountSharePrefernce = new AccountSharePrefernce(mcontext);
    }

    @Override
    protected Response doInBackground(String... strings) {
        // Any strings passed in go only to the superclass call. This method reads none, so an
        // empty argument list is fine.
        super.doInBackground(strings);
        AccountDao accountDao = new AccountDao(context);
        response= accountDao.getPlayAct();
        return response;
    }

    @Override
    protected void onPostExecute(Response result) {
        super.onPostExecute(result);

    }
}
