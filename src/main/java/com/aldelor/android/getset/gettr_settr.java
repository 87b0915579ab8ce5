/*
 * Immutable value row: every field is public and final and is set once by the constructor. The
 * constructor takes comment and id right after groupname, so its argument order differs from the
 * field declarations.
 */
package com.aldelor.android.getset;

// One row of the groups1 table (DatabaseHandler.getfollowgroup).
public class gettr_settr {

    public final String groupname, member, follow_status, status, image, payment, payment_status;
    public final int comment, id;

    public gettr_settr(String groupname, int comment, int id, String member, String follow_status, String status, String image, String payment, String payment_status) {
        this.groupname = groupname;
        this.comment = comment;
        this.id = id;
        this.member = member;
        this.follow_status = follow_status;
        this.status = status;
        this.image = image;
        this.payment = payment;
        this.payment_status = payment_status;
    }
}
