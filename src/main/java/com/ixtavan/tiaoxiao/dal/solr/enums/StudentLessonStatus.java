/*
 * Holds student lesson-status filter codes 0 to 3 with display names, plus a lookup from an
 * integer code.
 */
package com.ixtavan.tiaoxiao.dal.solr.enums;

public enum StudentLessonStatus {
    ALL(0,"全部学员"),
    STUDYING(1,"在读学员"),
    PAST(2,"往期学员"),
    TO_CHARGE(3,"待续费学员");
    private int status;
    private String name;

    /**
     * Uses the code directly as the ordinal, so constants must stay in code order; e.g. 2 gives
     * PAST, while null, negatives or codes above 3 give null.
     */
    public static StudentLessonStatus getStatus(Integer status){
        if(status == null){
            return null;
        }else if(status >= 0 && status <= 3){
            return StudentLessonStatus.values()[status];
        }
        return null;
    }

    StudentLessonStatus(int status, String name) {
        this.status = status;
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }
}
