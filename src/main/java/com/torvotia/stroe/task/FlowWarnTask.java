/*
 * Forwards a phone number, password and flowwarn value to AccountDao.flowwarnupdate and returns
 * the resulting Response, which is also kept in the inherited response field.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class FlowWarnTask extends BaseTask {

    public AccountSharePrefernce accountSharePrefernce;

    public FlowWarnTask(Context mcontext, OsnHandler mhandler) {
        this.context = mcontext;
        this.handler = mhandler;
        accountSharePrefernce = new AccountSharePrefernce(mcontext);
    }

    @Override
    protected Response doInBackground(String... strings) {
        super.doInBackground(strings);
        String phonenum= strings[0];
        String password= strings[1];
        // The third argument goes to the DAO unchanged. Arguments are read by position, so at
        // least three are needed or indexing throws ArrayIndexOutOfBoundsException.
        String flowwarn=strings[2];


        AccountDao accountDao = new AccountDao(context);
        response = accountDao.flowwarnupdate(phonenum, password,flowwarn);
        return response;
    }

    @Override
    protected void onPostExecute(Response result) {
        super.onPostExecute(result);

    }
}
