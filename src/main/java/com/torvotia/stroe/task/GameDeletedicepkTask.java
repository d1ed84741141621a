/*
 * Calls AccountDao.deletedicepk with four positional arguments and returns its Response, storing
 * it in the inherited response field. The constructor supplies the context the DAO is built from.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class GameDeletedicepkTask extends BaseTask {

    public AccountSharePrefernce accountSharePrefernce;

    public GameDeletedicepkTask(Context mcontext, OsnHandler mhandler) {
        this.context = mcontext;
        this.handler = mhandler;
        accountSharePrefernce = new AccountSharePrefernce(mcontext);
    }

    @Override
    protected Response doInBackground(String... strings) {
        super.doInBackground(strings);
        // The order is phone number, password, id, type, matching the DAO call's parameter order;
        // fewer than four strings throws ArrayIndexOutOfBoundsException.
        String phonenum=strings[0];
        String password=strings[1];
        String  id=strings[2];
        String type=strings[3];
        AccountDao accountDao = new AccountDao(context);
        response = accountDao.deletedicepk(phonenum, password,id,type);
        return response;
    }

    @Override
    protected void onPostExecute(Response result) {
        super.onPostExecute(result);

    }
}
