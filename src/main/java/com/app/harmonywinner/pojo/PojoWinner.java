/*
 * Gson model for a contest's winner list: the winners in data, each with its ids, name, team and
 * photo file name, plus a photopath beside the list.
 */
package com.app.harmonywinner.pojo;

import java.util.List;

public class PojoWinner {
    private String photopath;
    private List<Winners> data;

    public String getPhotopath() {
        return photopath;
    }

    public List<Winners> getData() {
        return data;
    }

    public static class Winners {
        private String wid;
        private String userid;
        private String wname;
        private String tid;
        private String tname;
        /**
         * Holds only the file name, e.g. 1_U-1.png in the edit test; AddActivity prefixes
         * Constants.imagePath to load it.
         */
        private String wphoto;

        public String getWid() {
            return wid;
        }

        public String getUserid() {
            return userid;
        }

        public String getWname() {
            return wname;
        }

        public String getTid() {
            return tid;
        }

        public String getTname() {
            return tname;
        }

        public String getWphoto() {
            return wphoto;
        }
    }
}
