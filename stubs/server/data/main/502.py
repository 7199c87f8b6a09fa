import os
import sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from calc import add

a, b = map(int, input().split())
print(add(a, b))
