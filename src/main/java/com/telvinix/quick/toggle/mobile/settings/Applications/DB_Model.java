/*
 * Plain holder for one row of any DBHelper table, with getters and setters; getCheck and setCheck
 * read and write checkk.
 */
package com.telvinix.quick.toggle.mobile.settings.Applications;

public class DB_Model {

    public int id;
    public String pos,p_name,checkk;

    public Integer getId() {
        return id;
    }

    /**
     * A null id is ignored, so the previous value stays, 0 for a new object.
     */
    public void setId(Integer id) {
        if (id != null) {
            this.id = id;
        }
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public String getCheck() {
        return checkk;
    }

    public void setCheck(String checkk) {
        this.checkk = checkk;
    }
}
