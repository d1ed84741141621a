/*
 * Sends five caller-supplied strings to FlowDao.fdapplyforsure and returns its Response, also
 * keeping it in the inherited response field. The constructor fills the inherited context, which
 * doInBackground uses to build a new FlowDao on each run.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.FlowDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class FdapplyforsureTask extends BaseTask {


    public AccountSharePrefernce accountSharePrefernce;

    public FdapplyforsureTask(Context mcontext, OsnHandler mhandler) {
        this.context = mcontext;
        this.handler = mhandler;
        accountSharePrefernce = new AccountSharePrefernce(mcontext);
    }

    @Override
    protected Response doInBackground(String... strings) {
        super.doInBackground(strings);
        // Needs at least five arguments in this order: phone number, password, fdmobile, remark,
        // fdmsg. Fewer throws ArrayIndexOutOfBoundsException before the DAO is built.
        String phonenum= strings[0];
        String password= strings[1];
        String fdmobile= strings[2];
        String remark= strings[3];
        String fdmsg= strings[4];

        FlowDao flowDao = new FlowDao(context);
        response = flowDao.fdapplyforsure(phonenum, password,fdmobile,remark,fdmsg);
        return response;
    }

    @Override
    protected void onPostExecute(Response result) {
        super.onPostExecute(result);

    }
}
