/*
 * Gson model for the contest list reply: a data array of contests, each with a cid and a cname.
 */
package com.app.harmonywinner.pojo;

import java.util.List;

public class PojoContest {
    private List<data> data;

    public List<data> getData() {
        return data;
    }

    public static class data {
        private String cid;
        private String cname;

        public String getCid() {
            return cid;
        }

        public String getCname() {
            return cname;
        }
    }
}
