/*
 * Response model whose payload carries a cipher text string and a long version number.
 */
package com.quavivik.dict.framework.http.RspModel;

import com.quavivik.dict.framework.http.BaseRspModel;

public class PhoneMeDecodeRspModel extends BaseRspModel<PhoneMeDecodeRspModel.CipherText> {

    /**
     * Declared as an inner rather than static class, so constructing one with new needs an
     * enclosing PhoneMeDecodeRspModel, as in model.new CipherText().
     */
    public class CipherText{
        private String cipherText;
        private long version;

        public String getCipherText() {
            return cipherText;
        }

        public long getVersion() {
            return version;
        }

        public void setCipherText(String cipherText) {
            this.cipherText = cipherText;
        }

        public void setVersion(long version) {
            this.version = version;
        }
    }
}
