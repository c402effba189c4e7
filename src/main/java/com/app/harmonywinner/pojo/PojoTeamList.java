/*
 * Gson model for the team list reply: a data array of teams, each with a tid and a tname.
 */
package com.app.harmonywinner.pojo;

import java.util.List;

public class PojoTeamList {
    private List<data> data;

    public List<data> getData() {
        return data;
    }

    public static class data {
        private String tid;
        private String tname;

        public String getTid() {
            return tid;
        }

        public String getTname() {
            return tname;
        }
    }
}
