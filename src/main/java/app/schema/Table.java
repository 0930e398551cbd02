package app.schema;

import java.nio.ByteBuffer;

// The base class for all tables
public class Table {
  // Position of the table in the buffer
  public int tablePos; 
  // Points to the vtable position
  public int vtableOffset; 
  public int vtableLength;
  // The buffer holding the table
  public java.nio.ByteBuffer byteBuffer; 

  public Table() {
    SchemaVersion.checkVersion();
  }

  // Reads the int at the position referenced by the field at offset
  public int getIndirectInt(int offset) {
    int fieldPos = offset + tablePos;
    // The field stores an offset relative to its own position. For example, a field at 40 holding
    // 8 points to 48.
    int indirect = fieldPos + byteBuffer.getInt(fieldPos);
    return byteBuffer.getInt(indirect);
  }

  // Returns the start of the vector referenced by the field at offset
  public int vector(int offset) {
    offset += byteBuffer.getInt(offset + tablePos) + tablePos;
    // Skips the 4-byte length that comes before the vector's elements.
    return offset + 4; 
  }

  // Returns the vtable entry for the field offset, or 0 if the vtable does not reach it
  public int offset(int offset) {
    int _o = vtableOffset;
    // Vtable entries are 2 bytes. An index at or past vtableLength means the field is absent.
    return offset < vtableLength ? (int)byteBuffer.getShort(_o + offset) : 0;
  }

  public int indirect(int offset) { return offset + byteBuffer.getInt(offset); }

  public void init(int pos, ByteBuffer byteBuffer) {
      this.byteBuffer = byteBuffer;
      if (byteBuffer != null) {
          tablePos = pos;
          // The table starts with a signed offset back to its vtable. For example, tablePos 100
          // holding 12 gives vtableOffset 88.
          vtableOffset = tablePos - byteBuffer.getInt(tablePos);
          vtableLength = byteBuffer.getShort(vtableOffset);
      } else {
          tablePos = 0;
          vtableOffset = 0;
          vtableLength = 0;
      }
  }
}
