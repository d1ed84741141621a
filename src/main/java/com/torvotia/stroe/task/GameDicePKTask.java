/*
 * Calls AccountDao.dicepk with a phone number, password, flow and fdmobile read from the task
 * arguments and returns the Response, which is also kept in the inherited response field.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class GameDicePKTask extends BaseTask {

    public AccountSharePrefernce accountSharePrefernce;

    public GameDicePKTask(Context mcontext, OsnHandler mhandler) {
        this.context = mcontext;
        this.handler = mhandler;
        accountSharePrefernce = new AccountSharePrefernce(mcontext);
    }

    @Override
    protected Response doInBackground(String... strings) {
        super.doInBackground(strings);
        String phonenum=strings[0];
        String password=strings[1];
        String  flow=strings[2];
        String fdmobile=strings[3];
        // A new AccountDao is built on each run from the context set in the constructor, so that
        // context must still be usable when the task runs.
        AccountDao accountDao = new AccountDao(context);
        response = accountDao.dicepk(phonenum, password,flow,fdmobile);
        return response;
    }

    @Override
    protected void onPostExecute(Response result) {
        super.onPostExecute(result);

    }
}
