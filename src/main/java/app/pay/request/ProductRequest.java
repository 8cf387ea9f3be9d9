/*
 * Builds a silent HttpTask with no inputs. Its URL is UrlBuilder.getUserInfoUrl(), and its
 * response is read into a new KasOrderParser.
 */
package app.pay.request;

import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import app.pay.parser.KasOrderParser;

public class ProductRequest extends HttpTask<KasOrderParser> {
    public ProductRequest( ResultCallback2<KasOrderParser> result) {
        super(result);
    }

    @Override
    public String buildUrl() {
        return UrlBuilder.getUserInfoUrl();
    }

    @Override
    public KasOrderParser createResult() {
        return new KasOrderParser();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    @Override
    public int getRequestId() {
        // A fixed id that no other task in this package returns.
        return 20010013;
    }
}
