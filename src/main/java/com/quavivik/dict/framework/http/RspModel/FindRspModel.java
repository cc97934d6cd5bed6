/*
 * Response model whose payload is a list of FindModel entries, each pairing a configType string
 * with a configValue string. ConfigValue describes a richer record with a key, start and end
 * dates, text and a URL, all strings; the two classes have no method linking them.
 */
package com.quavivik.dict.framework.http.RspModel;

import com.quavivik.dict.framework.http.BaseRspModel;

import java.util.List;

public class FindRspModel extends BaseRspModel<List<FindRspModel.FindModel>> {
    public static class FindModel {
        private String configType;
        /**
         * Kept as a raw string, so any structured content it carries arrives unparsed.
         */
        private String configValue;

        public FindModel() {
        }

        public String getConfigType() {
            return configType;
        }

        public String getConfigValue() {
            return configValue;
        }

        public void setConfigType(String configType) {
            this.configType = configType;
        }

        public void setConfigValue(String configValue) {
            this.configValue = configValue;
        }
    }

    public static class ConfigValue {
        /**
         * Field names begin with capitals; a mapper that matches JSON keys to field names would
         * expect keys such as StartDate, not startDate.
         */
        private String ConfigKey;
        /**
         * Dates are plain strings with no parsing or range check, so a StartDate later than
         * EndDate is not rejected.
         */
        private String EndDate;
        private String StartDate;
        private String Text;
        private String Url;

        public String getConfigKey() {
            return ConfigKey;
        }

        public String getEndDate() {
            return EndDate;
        }

        public String getStartDate() {
            return StartDate;
        }

        public String getText() {
            return Text;
        }

        public String getUrl() {
            return Url;
        }

        public void setConfigKey(String configKey) {
            ConfigKey = configKey;
        }

        public void setEndDate(String endDate) {
            EndDate = endDate;
        }

        public void setStartDate(String startDate) {
            StartDate = startDate;
        }

        public void setText(String text) {
            Text = text;
        }

        public void setUrl(String url) {
            Url = url;
        }
    }
}
