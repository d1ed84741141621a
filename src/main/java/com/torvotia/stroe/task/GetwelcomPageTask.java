/*
 * Calls AccountDao.getwelcomPage with a single type string and returns the Response, also
 * assigning it to the inherited response field.
 */
package com.torvotia.stroe.task;

import android.content.Context;

import com.torvotia.stroe.dao.AccountDao;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.base.BaseTask;
import com.torvotia.stroe.vo.Response;

public class GetwelcomPageTask extends BaseTask {

    public AccountSharePrefernce accountSharePrefernce;

    public GetwelcomPageTask(Context mcontext, OsnHandler mhandler) {
        this.context = mcontext;
        this.handler = mhandler;
        accountSharePrefernce = new AccountSharePrefernce(mcontext);
    }

    @Override
    protected Response doInBackground(String... strings) {
        super.doInBackground(strings);
        // Only the first argument is read; an empty argument array throws
        // ArrayIndexOutOfBoundsException.
        String type= strings[0];
        AccountDao accountDao = new AccountDao(context);
        response=accountDao.getwelcomPage(type);
        return response;
    }

    /**
     * Adds nothing to BaseTask.
     */
    @Override
    protected void onPostExecute(Response result) {
        super.onPostExecute(result);

    }
}
