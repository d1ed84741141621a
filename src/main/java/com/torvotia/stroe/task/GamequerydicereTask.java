/*
 * Calls AccountDao.querydicere with the caller's phone number and password plus a third value,
 * fphonenum. Returns the Response, which is also kept in the inherited response field.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class GamequerydicereTask extends BaseTask {
    public AccountSharePrefernce accountSharePrefernce;


    public GamequerydicereTask(Context mcontext, OsnHandler mhandler) {
        this.context = mcontext;
        this.handler = mhandler;
        accountSharePrefernce = new AccountSharePrefernce(mcontext);
    }

    @Override
    protected Response doInBackground(String... strings) {
        super.doInBackground(strings);
        String phonenum=strings[0];
        String password=strings[1];
        // fphonenum is passed after the credentials, in the position the DAO call takes it; fewer
        // than three strings throws ArrayIndexOutOfBoundsException.
        String fphonenum=strings[2];
        AccountDao accountDao = new AccountDao(context);
        response =accountDao.querydicere(phonenum,password,fphonenum);
        return response;
    }

    @Override
    protected void onPostExecute(Response result) {
        super.onPostExecute(result);

    }
}
