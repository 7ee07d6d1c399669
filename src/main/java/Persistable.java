/*
 * Both methods get the same code, so one object can serve several requests; RenderContext, Screen
 * and TrainerMenu ignore it.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Something that asks the server for data: writeData writes the request with the given code, and
 * readData reads the server's reply with the same code.
 */
public interface Persistable {
    void writeData(int type, DataOutputStream out) throws Exception;

    void readData(int type, DataInputStream in) throws Exception;
}
