/*
 * Passes a phone number, password and num to AccountDao.sumgame and returns the resulting
 * Response, which is also stored in the inherited response field.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class GameSumgameTask extends BaseTask {
    public AccountSharePrefernce accountSharePrefernce;

    public GameSumgameTask(Context mcontext, OsnHandler mhandler) {
        this.context = mcontext;
        this.handler = mhandler;
        accountSharePrefernce = new AccountSharePrefernce(mcontext);
    }

    @Override
    protected Response doInBackground(String... strings) {
        super.doInBackground(strings);
        String phonenum = strings[0];
        String password = strings[1];
        // num stays a string and is forwarded unparsed, so no number-format error can arise in
        // this class.
        String num = strings[2];
        AccountDao accountDao = new AccountDao(context);
        response = accountDao.sumgame(phonenum, password,num);
        return response;
    }

    /**
     * Only defers to BaseTask's onPostExecute.
     */
    @Override
    protected void onPostExecute(Response result) {
        super.onPostExecute(result);

    }
}
