/*
 * Loads terms-and-conditions text from a stream the caller supplies and shows it on the view.
 * loadTermsAndConditions wraps the read in a Callable so that it runs on the io scheduler. The
 * resulting string is then delivered to the view on the main thread.
 */
package com.rentaria.elevate.mobile.ui.settings.presenter;

import com.rentaria.elevate.mobile.core.presenter.BasePresenter;
import com.rentaria.elevate.mobile.ui.settings.LegalContract;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;
import com.rentaria.elevate.mobile.utils.rx.BaseSubscriber;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("unused")
public class
LegalPresenter extends BasePresenter<LegalContract.View> implements LegalContract.Presenter {
    public LegalPresenter() {
        super(LegalContract.View.class);
    }

    @Override
    public void loadTermsAndConditions(final InputStream inputStream) {
        // fromCallable defers the read until subscription. An IOException thrown inside call goes
        // to the subscriber's onError, and so to its BaseErrorHandler, instead of reaching the
        // caller of loadTermsAndConditions.
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Reads in chunks until the end of the stream, since available() and a single
                // read may both report less than the full length.
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
                inputStream.close();

                // The bytes are decoded with the platform default charset, because no charset is
                // passed to the String constructor.
                return new String(output.toByteArray());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(new BaseErrorHandler<>(mView)) {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        mView.showTermsAndConditions(s);
                    }
                });
    }
}
