package com.zenvomex.foodiransinglerestaurantapp.models;

/**
 * One order's state from order/FactorStatusRaw. Id is the factor id; Status runs 0 to 5 while
 * the order is open.
 */
public class OrderStatus {
    int Id;
    int Status;
    boolean Finished;
    boolean Canceled;
    String Msg;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public boolean isFinished() {
        return Finished;
    }

    public void setFinished(boolean finished) {
        Finished = finished;
    }

    public boolean isCanceled() {
        return Canceled;
    }

    public void setCanceled(boolean canceled) {
        Canceled = canceled;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }
}
