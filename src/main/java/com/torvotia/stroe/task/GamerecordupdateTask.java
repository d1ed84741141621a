/*
 * Sends a phone number, password and id to AccountDao.gamerecordupdate and returns the Response,
 * which is also stored in the inherited response field.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class GamerecordupdateTask extends BaseTask {
    public AccountSharePrefernce accountSharePrefernce;

    public GamerecordupdateTask(Context mcontext, OsnHandler mhandler) {
        this.context = mcontext;
        this.handler = mhandler;
        accountSharePrefernce = new AccountSharePrefernce(mcontext);
    }

    @Override
    protected Response doInBackground(String... strings) {
        super.doInBackground(strings);
        String phonenum = strings[0];
        String password = strings[1];
        // The id is forwarded as a string without checks. At least three arguments must be passed
        // or indexing throws.
        String id = strings[2];
        AccountDao accountDao = new AccountDao(context);
        response = accountDao.gamerecordupdate(phonenum, password,id);
        return response;
    }

    /**
     * Only defers to BaseTask.
     */
    @Override
    protected void onPostExecute(Response result) {
        super.onPostExecute(result);

    }
}
