/*
 * Queries through AccountDao.querydicepk with a phone number and password and returns the
 * Response, also assigning it to the inherited response field.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class GamequerydicepkTask extends BaseTask {

    public AccountSharePrefernce accountSharePrefernce;

    /**
     * Stores the context the AccountDao is later built from, and the handler, in inherited fields.
     */
    public GamequerydicepkTask(Context mcontext, OsnHandler mhandler) {
        this.context = mcontext;
        this.handler = mhandler;
        accountSharePrefernce = new AccountSharePrefernce(mcontext);
    }

    @Override
    protected Response doInBackground(String... strings) {
        super.doInBackground(strings);
        // Needs at least two arguments; a shorter array throws ArrayIndexOutOfBoundsException.
        String phonenum=strings[0];
        String password=strings[1];
        AccountDao accountDao = new AccountDao(context);
        response =accountDao.querydicepk(phonenum,password);
        return response;
    }

    @Override
    protected void onPostExecute(Response result) {
        super.onPostExecute(result);

    }
}
