package j0;

import java.util.List;

/**
 * Stand-in for androidx FontRequest under the optimizer's names: provider authority (a),
 * provider package (b), query (c) and certificates (d).
 */
public class b_2 {
    public String a, b, c;
    public List<List<byte[]>> d;
}
