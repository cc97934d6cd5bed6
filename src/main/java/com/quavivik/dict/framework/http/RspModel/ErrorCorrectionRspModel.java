/*
 * Response model whose payload wraps one private boolean, read through result() and written
 * through setResult; it stays false until set.
 */
package com.quavivik.dict.framework.http.RspModel;

import com.quavivik.dict.framework.http.BaseRspModel;

public class ErrorCorrectionRspModel extends BaseRspModel<ErrorCorrectionRspModel.Result> {

    public static class Result {

        private boolean result;

        public boolean result() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }
    }
}
