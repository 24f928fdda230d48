package brarilia.protocol_tszj;

/** A user who wrote in a topic. */
public class TOPIC_JOIN_USER {
    public String user_img;
}
